/*
 * Gson sends these fields as the JSON body of submitFeedback.
 */
package com.app.model

/** One feedback as the backend takes it. */
class FeedbackRequest {
    var appSource = ""
    var appVersion = ""
    var deviceId = ""
    var content = ""
    var contactInformation = ""
    var feedbackType = 1
}
