package top.eldevio.mikubox.ui.viewmodel

// ─── Profiles UI State ────────────────────────────────────

data class ProfileGroupChip(
    val id: Long,
    val name: String,
    val count: Int,
    val order: Int,
    val isSubscription: Boolean,
)
