package com.common.module.model

/**
 * What the company's ad server answers, read with Gson. A present changeStatus means the app is
 * to show its demo screen: the promoted app's logo, description, button text ("name##label") and
 * store link.
 */
class AdDataResponse {
    var changeStatus: ChangeStatus? = null

    class ChangeStatus {
        var appLogo: String? = null
        var description: String? = null
        var buttonText: String? = null
        var playStoreUrl: String? = null
    }
}
