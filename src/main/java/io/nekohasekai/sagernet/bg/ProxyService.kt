/*
 * The proxy service of mode "proxy": a foreground service that runs the core with only its mixed
 * inbound (apps use it as their HTTP or SOCKS proxy). SagerNet.startService starts it; the
 * Runner (BaseService) does the work.
 */
package io.nekohasekai.sagernet.bg

import android.app.Service
import android.content.Intent
import android.os.IBinder

class ProxyService : Service() {

    private val runner = BaseService.Runner(this)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (BaseService.running == null) runner.start()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        if (BaseService.running == runner) runner.stop()
        super.onDestroy()
    }
}
