package com.renvatro.android.smartpanicsNG.features.home

import api.RetrofitClient
import api.ServiceFactory
import app.config2.LoginResponse
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import account.Credentials
import callback.ResultCallback

class LoginResponseCallback(private val credentials: Credentials) : ResultCallback<LoginResponse>() {
    override fun onComplete() {

    }

    override fun onSuccess(response: LoginResponse) {
        // Server settings change only when both sections are present and hostname and port are
        // non-empty; otherwise the current config stays.
        if (response.smartPanic != null && response.config != null) {
            val hostname = response.smartPanic.hostname
            val port = response.smartPanic.port
            if (hostname != null && hostname.isNotEmpty() && port != null && port.isNotEmpty()) {
                // The old config is reset before the new one is saved, and the Retrofit clients and
                // the service cache are cleared afterwards so later calls use the new host and port.
                RenvaTroApplication.getInstance().resetServerConfig()
                RenvaTroApplication.getInstance().saveServerConfig(credentials.username, credentials.password, hostname, port)
                RetrofitClient.reset()
                ServiceFactory.clearCache()
            }
        }
    }

    override fun onError(e: Throwable) {

    }
}
