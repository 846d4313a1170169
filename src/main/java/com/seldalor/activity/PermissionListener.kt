package com.seldalor.activity

/** Told when the requested permissions are granted. */
interface PermissionListener {
    fun onGranted()
}

/** The storage request of UiHelper.checkStoragePermission: its caller returned false, so the user taps again once granted. */
class StoragePermissionListener : PermissionListener {
    override fun onGranted() {}
}

object ArrayHelper {
    @JvmStatic
    fun isEmpty(array: Array<*>?) = array == null || array.isEmpty()
}

object AppConstants {
    const val DEFAULT_VALUE = ""
}
