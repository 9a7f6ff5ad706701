package com.galsaza.view.pagesmsccontent.devicerepair

/**
 * Posted on EventBus when a device the app could not reach answers again.
 */
class DeviceRepairEvent(val uuid: String?)
