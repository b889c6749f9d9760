/*
 * Wraps one bus route plan from the map services route search so it can be passed through an
 * Android Parcel. A plan is filled by handing it a BusPath or BusPathV2, which copies the summary
 * figures out of it; the caller sets steps and transferCount separately. Each leg is a nested
 * LinePlanStepInfo, itself Parcelable, written as a typed list inside the plan. Both classes read
 * fields back in the same order they write them, so the two methods of each must be changed
 * together.
 */
package com.fenvolin.bustrip.model

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusPathV2
import com.amap.api.services.route.BusStep
import com.amap.api.services.route.BusStepV2
import com.amap.api.services.route.Doorway
import com.amap.api.services.route.RouteBusWalkItem

class LinePlanInfo() : Parcelable {
    var duration: Long = 0
    private var cost: Float = 0.0f
    private var busDistance: Float = 0.0f
    var walkDistance: Float = 0.0f
        private set
    private var isNightBus: Boolean = false
    var steps: List<LinePlanStepInfo>? = null
    private var busPath: BusPath? = null
    var transferCount: Int = 0
    var isSelected: Boolean = false
        private set
    private var busPathV2: BusPathV2? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * adding or swapping a field on one side only shifts every later read.
     */
    protected constructor(parcel: Parcel) : this() {
        duration = parcel.readLong()
        cost = parcel.readFloat()
        busDistance = parcel.readFloat()
        walkDistance = parcel.readFloat()
        isNightBus = parcel.readByte().toInt() != 0
        // Paired with writeTypedList in writeToParcel; a null steps list round-trips as null.
        steps = parcel.createTypedArrayList(LinePlanStepInfo.CREATOR)
        busPath = parcel.readParcelable(BusPath::class.java.classLoader)
        transferCount = parcel.readInt()
        isSelected = parcel.readByte().toInt() != 0
        busPathV2 = parcel.readParcelable(BusPathV2::class.java.classLoader)
    }

    /**
     * Keeps the source path and copies its summary values over the current ones; steps and
     * transferCount are left untouched.
     */
    fun setBusPath(originalData: BusPath) {
        busPath = originalData
        cost = originalData.cost
        isNightBus = originalData.isNightBus
        duration = originalData.duration
        busDistance = originalData.busDistance
        walkDistance = originalData.walkDistance
    }

    /**
     * Does the same copying as setBusPath but from the V2 type. Whichever of the two is called
     * last decides the summary values, while both path references stay stored.
     */
    fun setBusPathV2(originalData: BusPathV2) {
        busPathV2 = originalData
        cost = originalData.cost
        isNightBus = originalData.isNightBus
        duration = originalData.duration
        busDistance = originalData.busDistance
        walkDistance = originalData.walkDistance
    }

    /**
     * Booleans go out as a single byte, 1 or 0, and the parcel constructor treats any nonzero byte
     * as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(duration)
        dest.writeFloat(cost)
        dest.writeFloat(busDistance)
        dest.writeFloat(walkDistance)
        dest.writeByte((if (isNightBus) 1 else 0).toByte())
        dest.writeTypedList(steps)
        dest.writeParcelable(busPath, flags)
        dest.writeInt(transferCount)
        dest.writeByte((if (isSelected) 1 else 0).toByte())
        dest.writeParcelable(busPathV2, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * One leg of a plan. Doorways and walkItem come only from setting busStep or busStepV2, because
     * their setters are private.
     */
    class LinePlanStepInfo() : Parcelable {

        /**
         * Setting a non-null step also copies its entrance, exit and walk; setting null keeps the
         * previous three values.
         */
        var busStep: BusStep? = null
            set(originalData) {
                field = originalData
                originalData?.let { entrance = it.entrance; exit = it.exit; walkItem = it.walk }
            }
        var index: Int = 0
        var lineName: String? = null
        var entrance: Doorway? = null
            private set
        var exit: Doorway? = null
            private set
        var direction: String? = null
        var stepName: String? = null
        var description: String? = null
        var location: LatLonPoint? = null
        var arrivalLocation: LatLonPoint? = null
        var isBusStart: Boolean = false
        var isBusEnd: Boolean = false
        var walkItem: RouteBusWalkItem? = null
            private set
        var stationNames: List<String>? = null
        var lineNames: List<String>? = null
        var busStepV2: BusStepV2? = null
            set(originalData) {
                field = originalData
                originalData?.let { entrance = it.entrance; exit = it.exit; walkItem = it.walk }
            }

        /**
         * Restoring busStep runs its setter, but entrance, exit and walkItem are then read from
         * the parcel and replace what the setter copied. busStepV2 is read last, so if it is
         * non-null its setter overwrites those three again.
         */
        protected constructor(parcel: Parcel) : this() {
            busStep = parcel.readParcelable(BusStep::class.java.classLoader)
            index = parcel.readInt()
            lineName = parcel.readString()
            entrance = parcel.readParcelable(Doorway::class.java.classLoader)
            exit = parcel.readParcelable(Doorway::class.java.classLoader)
            direction = parcel.readString()
            description = parcel.readString()
            isBusStart = parcel.readByte().toInt() != 0
            isBusEnd = parcel.readByte().toInt() != 0
            walkItem = parcel.readParcelable(RouteBusWalkItem::class.java.classLoader)
            stationNames = parcel.createStringArrayList()
            lineNames = parcel.createStringArrayList()
            busStepV2 = parcel.readParcelable(BusStepV2::class.java.classLoader)
        }

        fun resetLocation(point: LatLonPoint?) {
        }

        /**
         * A null string list written by writeStringList comes back as null from
         * createStringArrayList in the constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(busStep, flags)
            dest.writeInt(index)
            dest.writeString(lineName)
            dest.writeParcelable(entrance, flags)
            dest.writeParcelable(exit, flags)
            dest.writeString(direction)
            dest.writeString(description)
            dest.writeByte((if (isBusStart) 1 else 0).toByte())
            dest.writeByte((if (isBusEnd) 1 else 0).toByte())
            dest.writeParcelable(walkItem, flags)
            dest.writeStringList(stationNames)
            dest.writeStringList(lineNames)
            dest.writeParcelable(busStepV2, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a public static field, which is where Android looks for
             * it when rebuilding a step, including inside a plan's typed list.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<LinePlanStepInfo> = object : Parcelable.Creator<LinePlanStepInfo> {
                override fun createFromParcel(parcel: Parcel): LinePlanStepInfo {
                    return LinePlanStepInfo(parcel)
                }

                override fun newArray(size: Int): Array<LinePlanStepInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        /**
         * The plan's own static CREATOR, used when a LinePlanInfo is read back from a Parcel or
         * Bundle.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LinePlanInfo> = object : Parcelable.Creator<LinePlanInfo> {
            override fun createFromParcel(parcel: Parcel): LinePlanInfo {
                return LinePlanInfo(parcel)
            }

            override fun newArray(size: Int): Array<LinePlanInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
