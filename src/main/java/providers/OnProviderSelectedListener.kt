/*
 * Called from each row's click with that row's ServerConfig.
 */
package providers

import app.config.ServerConfig

/** Told which provider a row of ImageProviderAdapter was tapped for. */
interface OnProviderSelectedListener {
    fun onProviderSelected(provider: ServerConfig)
}
