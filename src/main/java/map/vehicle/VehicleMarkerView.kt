/*
 * Renders a vehicle or marker pin as a Bitmap for a map. The companion's factory methods build a
 * fresh view, fill it through one of two updateResources overloads and let IconGenerator draw it.
 * Each overload stores its inputs in fields, turns the alarm and GPS timestamps into ages in
 * minutes and derives state from the alarm age. It then calls buildMarkerBitmap, which stores the
 * heading in rumbo, before setMarker, which reads rumbo, speed, GPS age and state to pick the pin
 * drawable and, for a moving idle unit, a rotated course arrow.
 */
package map.vehicle

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.awcc.MarkerConfig
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDeviceSummary
import com.google.maps.android.ui.IconGenerator
import app.ui.binding.MovilesCustomMarkerBinding
import utils.DimensionUtils
import th.ViewUtils
import java.util.Date

class VehicleMarkerView
    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : ConstraintLayout(context, attributeSet, defStyleAttr) {
        // Age limits in minutes: setMarker compares the GPS age with gpsThreshold, and getState
        // compares the alarm age with alarmThreshold.
        private var gpsThreshold: Int = 0

        private var alarmThreshold: Int = 0

        // Whole minutes since the last alarm and the last GPS fix, truncated by integer division.
        // With no timestamp they hold minutes since the epoch, a value far above any real age.
        private var minutosUltimaAlarma: Long = 0

        private var minutosUltimoGPS: Long = 0

        private val minuteInMilis: Long = 60000

        private val minutesPerHour = 60

        private val halfDay = 12

        // State codes compared by value in getState, buildMarkerBitmap and setMarker.
        private val STOPPED = 1

        private val IDLE = 0

        private val ARRIVING = 2

        private val SALIENDO = 3

        // Holds one of IDLE, STOPPED, ARRIVING or SALIENDO. Both overloads of updateResources
        // recompute it.
        private var state: Int = 0

        // Assigned only by the marker-config overload; when true, setMarker skips the GPS-age
        // branch even if the fix is old.
        private var isAlarm: Boolean = false

        // Each overload sets only one of mobileUnit and mobileConfig; buildMarkerBitmap reads the
        // heading from whichever is present.
        private var mobileUnit: MobileDeviceSummary? = null

        private var mobileConfig: MarkerConfig? = null

        private var context: Context? = null

        // velocidad is the parsed speed, 0 when parsing fails; rumbo is the heading stored by
        // buildMarkerBitmap and later read by setMarker.
        private var velocidad: Int = 0

        private var rumbo: Int = 0

        // selected enlarges the pin in setIconParams; moving picks between the two drawables of
        // each state in setMarker and adds the arrow margin in setMovingIcon.
        private var selected = false

        private var moving = false

        private lateinit var iconBM: Bitmap

        private var name = ""

        // When true, setNameLabel hides tvName instead of showing name.
        private var titulo = false

        // Course arrow angle in degrees; only values above 0 show the arrow.
        private var rotation = 0f

        // Values 1 and 2 give buildMarkerBitmap a fixed drawable without rotation; any other value
        // uses the heading.
        private var markerType = 0

        // Inflated from the constructor's context parameter and attached to this layout, so all
        // child views are reached through binding.
        val binding = MovilesCustomMarkerBinding.inflate(LayoutInflater.from(context), this, true)

        // Only a selected marker is resized: the pin to 74 dp and, when the course arrow is in
        // use, the arrow to 20 dp; otherwise the inflated sizes stay.
        private fun setIconParams(showRumbo: Boolean) {
            if (selected) {
                val lp: ViewGroup.LayoutParams = binding.ivPinIcon.layoutParams
                lp.width = DimensionUtils.dpToPx(74)
                lp.height = DimensionUtils.dpToPx(74)
                binding.ivPinIcon.layoutParams = lp
                if (showRumbo) {
                    val lp2: ViewGroup.LayoutParams = binding.ivCourse.layoutParams
                    lp2.width = DimensionUtils.dpToPx(20)
                    lp2.height = DimensionUtils.dpToPx(20)
                    binding.ivCourse.layoutParams = lp2
                }
            }
        }

        // Example with alarmThreshold 30: an alarm 10 minutes old gives SALIENDO when moving and
        // STOPPED otherwise; one 45 minutes old gives ARRIVING or IDLE.
        private fun getState(moving: Boolean): Int {
            return if (moving) {
                if (minutosUltimaAlarma < alarmThreshold) {
                    SALIENDO
                } else {
                    ARRIVING
                }
            } else {
                if (minutosUltimaAlarma < alarmThreshold) {
                    STOPPED
                } else {
                    IDLE
                }
            }
        }

        // Sets the label and the pin drawable; with showRumbo false only the pin is resized.
        private fun setIcon(resId: Int) {
            setNameLabel()
            binding.ivPinIcon.setImageResource(resId)
            setIconParams(false)
        }

        private fun setMovingIcon(resId: Int) {
            setNameLabel()
            binding.ivPinIcon.setImageResource(resId)
            ViewUtils.show(binding.ivCourse)
            setIconParams(true)

            // A rotation of 0 or less hides the arrow again after the show above; when moving, a
            // 6-pixel bottom margin is added under the rotated arrow.
            if (rotation > 0) {
                binding.ivCourse.rotation = rotation
                if (moving) {
                    val lp = binding.ivCourse.layoutParams as ViewGroup.MarginLayoutParams
                    lp.bottomMargin = 6
                    binding.ivCourse.layoutParams = lp
                }
            } else {
                ViewUtils.invisible(binding.ivCourse)
            }
        }

        // Tests run in this order: the GPS-age test, then speed 0, then heading above 0. In every
        // branch STOPPED and SALIENDO give the stopped drawables, and only IDLE with nonzero speed
        // and heading above 0 reaches setMovingIcon. Example: gpsThreshold 10, GPS age 25, no
        // alarm, IDLE and moving gives ic_offline_new.
        private fun setMarker() {
            if (minutosUltimoGPS > gpsThreshold && !isAlarm) { // stale GPS fix and no alarm
                if (state == IDLE) {
                    if (moving) {
                        setIcon(R.drawable.ic_offline_new)
                    } else {
                        setIcon(R.drawable.ic_offlined_new)
                    }
                } else if (state == STOPPED) {
                    if (moving) {
                        setIcon(R.drawable.ic_stopped_new)
                    } else {
                        setIcon(R.drawable.ic_stopped_selected_new)
                    }
                } else if (state == ARRIVING) {
                    if (moving) {
                        setIcon(R.drawable.ic_offline_new)
                    } else {
                        setIcon(R.drawable.ic_offlined_new)
                    }
                } else if (state == SALIENDO) {
                    if (moving) {
                        setIcon(R.drawable.ic_stopped_new)
                    } else {
                        setIcon(R.drawable.ic_stopped_selected_new)
                    }
                }
            } else {
                // Zero speed, including a speed that failed to parse: IDLE and ARRIVING show the
                // idle pin.
                if (velocidad == 0) {
                    if (state == IDLE) {
                        if (moving) {
                            setIcon(R.drawable.ic_pin_idle_new)
                        } else {
                            setIcon(R.drawable.ic_idle_selected_new)
                        }
                    } else if (state == STOPPED) {
                        if (moving) {
                            setIcon(R.drawable.ic_stopped_new)
                        } else {
                            setIcon(R.drawable.ic_stopped_selected_new)
                        }
                    } else if (state == ARRIVING) {
                        if (moving) {
                            setIcon(R.drawable.ic_pin_idle_new)
                        } else {
                            setIcon(R.drawable.ic_idle_selected_new)
                        }
                    } else if (state == SALIENDO) {
                        if (moving) {
                            setIcon(R.drawable.ic_stopped_new)
                        } else {
                            setIcon(R.drawable.ic_stopped_selected_new)
                        }
                    }
                } else {
                    // Nonzero speed with a heading: IDLE gets the course arrow, while ARRIVING
                    // uses the offline drawables.
                    if (rumbo > 0) {
                        if (state == IDLE) {
                            if (moving) {
                                setMovingIcon(R.drawable.ic_moving_selected_new)
                            } else {
                                setMovingIcon(R.drawable.ic_moving_new)
                            }
                        } else if (state == STOPPED) {
                            if (moving) {
                                setIcon(R.drawable.ic_stopped_new)
                            } else {
                                setIcon(R.drawable.ic_stopped_selected_new)
                            }
                        } else if (state == ARRIVING) {
                            if (moving) {
                                setIcon(R.drawable.ic_offline_new)
                            } else {
                                setIcon(R.drawable.ic_offlined_new)
                            }
                        } else if (state == SALIENDO) {
                            if (moving) {
                                setIcon(R.drawable.ic_stopped_new)
                            } else {
                                setIcon(R.drawable.ic_stopped_selected_new)
                            }
                        }
                    } else {
                        // Nonzero speed but no heading above 0: the same drawables as the GPS-age
                        // branch.
                        if (state == IDLE) {
                            if (moving) {
                                setIcon(R.drawable.ic_offline_new)
                            } else {
                                setIcon(R.drawable.ic_offlined_new)
                            }
                        } else if (state == STOPPED) {
                            if (moving) {
                                setIcon(R.drawable.ic_stopped_new)
                            } else {
                                setIcon(R.drawable.ic_stopped_selected_new)
                            }
                        } else if (state == ARRIVING) {
                            if (moving) {
                                setIcon(R.drawable.ic_offline_new)
                            } else {
                                setIcon(R.drawable.ic_offlined_new)
                            }
                        } else if (state == SALIENDO) {
                            if (moving) {
                                setIcon(R.drawable.ic_stopped_new)
                            } else {
                                setIcon(R.drawable.ic_stopped_selected_new)
                            }
                        }
                    }
                }
            }
        }

        private fun setNameLabel() {
            if (titulo) {
                ViewUtils.hide(binding.tvName)
            } else {
                ViewUtils.show(binding.tvName)
                binding.tvName.text = name
            }
        }

        private fun buildMarkerBitmap(state: Int) {
            var rumbo = 0
            val matrix = Matrix()

            // mobileUnit!! throws NullPointerException for views filled by the marker-config
            // overload, which sends the lookup to mobileConfig; any other exception leaves the
            // heading at 0. If mobileConfig is also null, the exception from the fallback escapes,
            // because a catch body is not covered by its sibling clauses.
            try {
                rumbo = mobileUnit!!.rumbo.toInt()
            } catch (e: NullPointerException) {
                rumbo = mobileConfig!!.rumbo.toInt()
            } catch (e: Exception) {}

            // Stored for setMarker, so this method must run before it.
            this.rumbo = rumbo
            var rsc_icon: Int = -1

            if (markerType == 1) {
                rsc_icon = R.drawable.icon_salida
            } else if (markerType == 2) {
                rsc_icon = R.drawable.icon_llegada
            } else {
                // Only a heading above 0 rotates the bitmap, for example 90 turns it a quarter
                // turn clockwise; ARRIVING or SALIENDO then use the arrow drawable instead of
                // movil.
                if (rumbo > 0) {
                    matrix.postRotate(rumbo.toFloat())
                    if (state == SALIENDO || state == ARRIVING) {
                        rsc_icon = R.drawable.stopped_arrow
                    } else {
                        rsc_icon = R.drawable.movil
                    }
                } else {
                    rsc_icon = R.drawable.movil
                }
            }

            val sharedResources: Resources =
                RenvaTroApplication.getInstance().getResources()
            // The decoded resource is copied into a mutable ARGB_8888 bitmap, then createBitmap
            // applies the matrix; with an identity matrix the result is unrotated.
            val icon: Bitmap = BitmapFactory.decodeResource(sharedResources, rsc_icon).copy(
                Bitmap.Config.ARGB_8888,
                true,
            )

            iconBM = Bitmap.createBitmap(icon, 0, 0, icon.width, icon.height, matrix, true)
        }

        fun updateResources(
            movil: MobileDeviceSummary,
            gpsThreshold: Int,
            alarmThreshold: Int,
            moving: Boolean,
            rotation: Float,
        ) {
            this.gpsThreshold = gpsThreshold
            this.alarmThreshold = alarmThreshold
            this.mobileUnit = movil
            this.context = context
            this.rotation = rotation
            this.moving = moving

            val currentDate = Date()
            // Example: a fix at 12:00 read at 12:07:30 gives 450000 ms / 60000 = 7 minutes.
            minutosUltimaAlarma =
                if (movil.fechaHoraUltimaAlarma != null) {
                    (currentDate.time - movil.fechaHoraUltimaAlarma.time) /
                        minuteInMilis
                } else {
                    currentDate.time / minuteInMilis
                }
            minutosUltimoGPS =
                if (movil.fechaHoraGPS != null) {
                    (currentDate.time - movil.fechaHoraGPS.time) / minuteInMilis
                } else {
                    currentDate.time / minuteInMilis
                }

            // A speed that fails to convert, for any exception, counts as 0, which setMarker
            // treats as standing still.
            var vel: Int
            try {
                vel = movil.velocidad.toInt()
            } catch (e: Exception) {
                vel = 0
            }
            velocidad = vel

            name = movil.nombre

            // State must be computed before buildMarkerBitmap and setMarker, because both read it.
            // Here moving marks the selected pin, so only the alarm age picks the state.
            state = getState(false)
            buildMarkerBitmap(state)

            Log.d(
                "MovilDrawable",
                "${movil.nombre} - $minutosUltimoGPS - $minutosUltimaAlarma - $gpsThreshold - $alarmThreshold - vel:${movil.velocidad} - rmb ${movil.rumbo} - state: $state",
            )

            // Runs last because it reads rumbo from buildMarkerBitmap and the fields set above.
            setMarker()
        }

        // Unlike the other overload, this one also sets the alarm flag, marker type and selection,
        // and forces titulo so the name label stays hidden.
        fun updateResources(
            markerConfig: MarkerConfig,
            context: Context,
            alarm: Boolean,
            gpsThreshold: Int,
            alarmThreshold: Int,
            moving: Boolean,
            markerType: Int,
            name: String,
            rotation: Float,
            selected: Boolean,
        ) {
            this.gpsThreshold = gpsThreshold
            this.alarmThreshold = alarmThreshold
            this.mobileConfig = markerConfig
            this.context = context
            this.markerType = markerType
            this.isAlarm = alarm
            this.rotation = rotation
            this.selected = selected
            this.moving = moving
            this.titulo = true

            val currentDate = Date()
            minutosUltimaAlarma =
                if (markerConfig.fechaHoraUltimaAlarma != null) {
                    (currentDate.time - markerConfig.dateFechaHoraUltimaAlarma.time) /
                        minuteInMilis
                } else {
                    currentDate.time / minuteInMilis
                }
            minutosUltimoGPS =
                if (markerConfig.fechaHoraGPS != null) {
                    (currentDate.time - markerConfig.dateFechaHoraGPS.time) / minuteInMilis
                } else {
                    currentDate.time / minuteInMilis
                }

            // Here moving does feed getState, so all four states can occur; getState reads only
            // the alarm age and threshold set above, so computing it before speed is fine.
            state = getState(moving)

            var vel: Int
            try {
                vel = markerConfig.velocidad.toInt()
            } catch (e: Exception) {
                vel = 0
            }
            velocidad = vel

            this.name = name

            // Same required order as the other overload: buildMarkerBitmap stores rumbo before
            // setMarker reads it.
            buildMarkerBitmap(state)
            setMarker()
        }

        companion object IconFactory {
            /**
             * Null or empty input gives 0f, which hides the course arrow; other text must parse as
             * a float or toFloat throws NumberFormatException. Example: "45.5" gives 45.5f.
             */
            private fun safeFloat(value: String?): Float = if (value.isNullOrEmpty()) 0f else value.toFloat()

            fun createMobileIcon(
                context: Context,
                movil: MobileDeviceSummary,
                gpsThreshold: Int,
                alarmThreshold: Int,
                moving: Boolean,
                azimuth: String?,
            ): Bitmap {
                // A new view is built on every call, so no state carries over between icons.
                val view = VehicleMarkerView(context)
                view.updateResources(movil, gpsThreshold, alarmThreshold, moving, safeFloat(azimuth))
                // IconGenerator measures and draws the view into a Bitmap; the null background
                // leaves only the view's own pixels, without the default bubble.
                val iconFactory = IconGenerator(context)
                iconFactory.setBackground(null)
                iconFactory.setContentView(view)
                return iconFactory.makeIcon()
            }

            /**
             * selected defaults to false, so the pin keeps its inflated size unless a caller asks
             * otherwise.
             */
            fun createMarkerIcon(
                markerConfig: MarkerConfig,
                context: Context,
                alarm: Boolean,
                gpsThreshold: Int,
                alarmThreshold: Int,
                moving: Boolean,
                markerType: Int,
                name: String,
                azimuth: String?,
                selected: Boolean = false,
            ): Bitmap {
                val view = VehicleMarkerView(context)
                view.updateResources(
                    markerConfig,
                    context,
                    alarm,
                    gpsThreshold,
                    alarmThreshold,
                    moving,
                    markerType,
                    name,
                    safeFloat(azimuth),
                    selected,
                )
                val iconFactory = IconGenerator(context)
                iconFactory.setBackground(null)
                iconFactory.setContentView(view)
                return iconFactory.makeIcon()
            }
        }
    }
