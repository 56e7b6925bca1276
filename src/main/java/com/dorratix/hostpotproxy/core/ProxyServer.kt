/*
 * The hotspot proxy itself: a small HTTP proxy that devices on the phone's hotspot point at. It
 * listens on all interfaces; each client connection is served on its own background thread.
 * CONNECT requests are tunnelled (HTTPS and anything else), other requests with an absolute URI
 * (plain http://) are sent on to their server with the path only, one request per connection.
 * There is one instance in the process (getInstance), which ProxyService starts and stops.
 */
package com.dorratix.hostpotproxy.core

import io.nekohasekai.sagernet.ktx.Logs
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.util.Collections
import kotlin.concurrent.thread

class ProxyServer private constructor() {

    /** Whether the proxy accepts connections. */
    @Volatile
    var running = false
        private set

    /** The port it listens on; 0 while stopped. */
    @Volatile
    var port = 0
        private set

    private var serverSocket: ServerSocket? = null

    /** Every open socket of the client connections, closed on [stop]. */
    private val sockets = Collections.synchronizedSet(mutableSetOf<Socket>())

    /**
     * Listens on [listenPort] of every interface and serves clients until [stop]. Returns false
     * when the port can't be bound (for example, another program has it); already running is
     * success.
     */
    @Synchronized
    fun start(listenPort: Int): Boolean {
        if (running) return true
        val socket = try {
            ServerSocket().apply {
                reuseAddress = true
                bind(InetSocketAddress(listenPort))
            }
        } catch (e: IOException) {
            Logs.w(e)
            return false
        }
        serverSocket = socket
        port = socket.localPort
        running = true
        thread(name = "HotspotProxy-accept", isDaemon = true) { acceptLoop(socket) }
        return true
    }

    /** Closes the listening socket and every client connection. */
    @Synchronized
    fun stop() {
        running = false
        port = 0
        serverSocket?.closeQuietly()
        serverSocket = null
        synchronized(sockets) {
            sockets.forEach { it.closeQuietly() }
            sockets.clear()
        }
    }

    private fun acceptLoop(server: ServerSocket) {
        while (!server.isClosed) {
            val client = try {
                server.accept()
            } catch (e: IOException) {
                break // closed by stop()
            }
            sockets += client
            thread(name = "HotspotProxy-client", isDaemon = true) {
                try {
                    serve(client)
                } catch (e: IOException) {
                    client.closeQuietly()
                } finally {
                    sockets -= client
                }
            }
        }
    }

    /** Reads one request head from [client] and tunnels or forwards it. */
    private fun serve(client: Socket) {
        val input = client.getInputStream().buffered()
        val output = client.getOutputStream()
        val requestLine = readLine(input)
        val parts = requestLine?.split(" ")
        if (parts == null || parts.size != 3) {
            client.close()
            return
        }
        val (method, target, version) = parts
        val headers = mutableListOf<String>()
        while (true) {
            val line = readLine(input) ?: return client.close()
            if (line.isEmpty()) break
            headers += line
        }

        if (method.equals("CONNECT", ignoreCase = true)) {
            val host = target.substringBeforeLast(':')
            val targetPort = target.substringAfterLast(':', "443").toIntOrNull() ?: 443
            val upstream = connect(host.removeSurrounding("[", "]"), targetPort, output) ?: return client.close()
            output.write("$version 200 Connection Established\r\n\r\n".toByteArray())
            output.flush()
            relay(client, input, upstream)
            return
        }

        val uri = try {
            URI(target)
        } catch (e: Exception) {
            null
        }
        if (uri?.scheme?.equals("http", ignoreCase = true) != true || uri.host == null) {
            output.write("HTTP/1.1 400 Bad Request\r\nConnection: close\r\nContent-Length: 0\r\n\r\n".toByteArray())
            client.close()
            return
        }
        val upstream = connect(uri.host, if (uri.port > 0) uri.port else 80, output) ?: return client.close()
        val path = (uri.rawPath?.ifEmpty { null } ?: "/") + (uri.rawQuery?.let { "?$it" } ?: "")
        val head = StringBuilder("$method $path $version\r\n")
        for (header in headers) {
            val name = header.substringBefore(':').trim()
            if (name.equals("Proxy-Connection", true) || name.equals("Proxy-Authorization", true) ||
                name.equals("Connection", true) || name.equals("Keep-Alive", true)
            ) continue
            head.append(header).append("\r\n")
        }
        // One request per connection: the server closes after its answer, which ends the relay.
        head.append("Connection: close\r\n\r\n")
        upstream.getOutputStream().apply {
            write(head.toString().toByteArray())
            flush()
        }
        relay(client, input, upstream)
    }

    /** Opens a connection to the target, answering 502 to the client when that fails. */
    private fun connect(host: String, port: Int, clientOutput: OutputStream): Socket? = try {
        Socket(host, port).also { sockets += it }
    } catch (e: IOException) {
        clientOutput.write("HTTP/1.1 502 Bad Gateway\r\nConnection: close\r\nContent-Length: 0\r\n\r\n".toByteArray())
        clientOutput.flush()
        null
    }

    /**
     * Copies bytes both ways between the client (whose already-buffered [clientInput] is read
     * first) and [upstream] until either side closes, then closes both.
     */
    private fun relay(client: Socket, clientInput: InputStream, upstream: Socket) {
        thread(name = "HotspotProxy-upload", isDaemon = true) {
            try {
                clientInput.copyTo(upstream.getOutputStream())
                upstream.shutdownOutput()
            } catch (e: IOException) {
                upstream.closeQuietly()
            }
        }
        try {
            upstream.getInputStream().copyTo(client.getOutputStream())
        } catch (e: IOException) {
            // either side went away
        } finally {
            upstream.closeQuietly()
            client.closeQuietly()
            sockets -= upstream
        }
    }

    /** Reads one CRLF- or LF-terminated header line as ISO-8859-1; null at end of stream. */
    private fun readLine(input: InputStream): String? {
        val line = ByteArrayOutputStream()
        while (true) {
            val b = input.read()
            if (b == -1) return if (line.size() == 0) null else line.toString("ISO-8859-1")
            if (b == '\n'.code) break
            if (line.size() > 16384) throw IOException("header line too long")
            line.write(b)
        }
        return line.toString("ISO-8859-1").removeSuffix("\r")
    }

    private fun java.io.Closeable.closeQuietly() {
        try {
            close()
        } catch (e: IOException) {
            // already closed
        }
    }

    companion object {
        private val instance = ProxyServer()

        /** The process's one proxy server. */
        @JvmStatic
        fun getInstance(): ProxyServer = instance
    }
}
