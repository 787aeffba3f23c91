/*
 * Lets the user pick a provider from a list passed in as JSON, filtering it by the text typed in a
 * field, and returns the choice to the caller as an activity result. onCreate decodes the
 * ServerConfig list and the country value from the intent extras and builds the adapter with a
 * selection callback. It then calls bindViews, which attaches that adapter to the RecyclerView and
 * the filter field. Picking a provider without a usable ip or puerto shows a snackbar and keeps
 * the screen open. Otherwise the provider is serialized under providerKey, RESULT_OK is set and
 * the activity finishes, with AlarmLogger recording either outcome.
 */
package com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep

import alarmlog.AlarmLogger
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smartpanics.android.safealert.R
import app.config.ServerConfig
import providers.ImageProviderAdapter
import providers.OnProviderSelectedListener

class SelectProviderActivity : BaseActivity() {
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView
    private lateinit var imageProviderAdapter: ImageProviderAdapter

    /**
     * The getters expose the extra keys, so callers can fill the launch intent and read the result
     * with the same strings this activity uses.
     */
    companion object {
        private val EXTRA_ITEMS = "extra_items"
        private val EXTRA_COUNTRY = "extra_pais"
        private val EXTRA_PROVIDER = "extra_provider"

        val itemsKey: String get() = EXTRA_ITEMS
        val countryKey: String get() = EXTRA_COUNTRY
        val providerKey: String get() = EXTRA_PROVIDER
    }

    override fun bindViews() {
        linearLayoutManager = LinearLayoutManager(this)

        recyclerView = findViewById<RecyclerView>(R.id.recyclerview)!!
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = imageProviderAdapter

        findViewById<TextView>(R.id.tvAppVersion)!!.apply {
            text = getString(R.string.app_name) + " V25.02.05"
        }

        findViewById<AppCompatEditText>(R.id.etFilter)!!.addTextChangedListener(object : TextWatcher {
            /**
             * Fires right after the text has changed
             */
            override fun afterTextChanged(text: Editable?) {
                // Each change hands the whole current text to the adapter's filter; a null
                // Editable would reach it as the string "null", since toString on a nullable
                // receiver gives that.
                imageProviderAdapter.filter(text.toString())
            }

            /**
             * Fires right before text is changing
             */
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            /**
             * Fires right after a character has changed
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }
        })
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.connection_select_provider_activity)

        // Both extras are read as nullable: with no extras at all, both are null and the !! checks
        // below throw, while extras lacking the country key make getInt return 0.
        val str = intent.extras?.getString(EXTRA_ITEMS)
        val pais = intent.extras?.getInt(EXTRA_COUNTRY)

        // The TypeToken keeps the List<ServerConfig> element type at runtime, so Gson builds
        // ServerConfig objects instead of generic maps; a null string makes fromJson return null.
        val listType = object : TypeToken<List<ServerConfig>>() {}.type
        val items = Gson().fromJson<List<ServerConfig>>(str, listType)

        imageProviderAdapter = ImageProviderAdapter(this,
                items!!, pais!!,
                object : OnProviderSelectedListener {
                    @SuppressLint("ResourceAsColor")
                    override fun onProviderSelected(provider: ServerConfig) {
                        this@SelectProviderActivity.apply {
                            // A provider counts as unavailable when its ip is null or blank or its
                            // puerto is 0; for example, a non-blank ip with puerto 0 still takes
                            // this branch.
                            if (provider.ip == null || provider.ip.isBlank() || provider.puerto == 0) {
                                val s = Snackbar.make(recyclerView, "El prestador seleccionado aún no tiene disponible este servicio. Por favor ponerse en contacto con soporte@proveedor.example", Snackbar.LENGTH_LONG)
                                s.setAnimationMode(0)
                                AlarmLogger().insertLog("Prestador elegido : " + provider.nombre + " | Servicio no disponible")
                                val snackView = s.view
                                val tv = snackView.findViewById<TextView>(R.id.snackbar_text)!!
                                // maxLines is raised so the long message is not cut short, and the
                                // error icon is placed at the start of the text.
                                tv.maxLines = 20
                                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_error_command, 0, 0, 0)
                                s.show()
                            } else {
                                // The chosen provider travels back as JSON under providerKey, the
                                // same key callers get from the companion getter.
                                val json: String = Gson().toJson(provider)
                                val returnIntent = Intent().apply {
                                    AlarmLogger().insertLog("Prestador elegido : " + provider.nombre + " | id : "+ provider.id)
                                    putExtra(providerKey, json)
                                }
                                // The result is set before finish so that it reaches the activity
                                // that launched this one.
                                setResult(RESULT_OK, returnIntent)
                                finish()
                            }
                        }
                    }
                })

        // bindViews runs after the adapter is built, because it attaches imageProviderAdapter to
        // the list and the filter field.
        bindViews()
    }
}
