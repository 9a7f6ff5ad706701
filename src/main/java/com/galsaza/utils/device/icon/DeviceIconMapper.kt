package com.galsaza.utils.device.icon

import com.galsaza.model.DeviceProperty
import com.galsaza.omnia.R

/**
 * The picture of a device by its project (getStatusEx "project").
 */
object DeviceIconMapper {
    @JvmStatic
    fun getIconRes(project: String): Int = when {
        DeviceProperty.isMuzoProProject(project) -> R.drawable.device_icon_muzo_pro
        DeviceProperty.isMUZOHomeProject(project) -> R.drawable.device_icon_muzo_home
        else -> R.drawable.device_icon_default
    }
}
