package com.app.model

/** The signed-in user: the phone number and the token the backend issued. */
data class UserInfo(val phone: String = "", val token: String = "")
