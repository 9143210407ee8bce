/*
 * Describes one player with raw fields, several mapped from snake_case JSON keys through Gson's
 * @SerializedName, and derives display values from them. The type field, 1 or 2, picks the layout
 * used by infoList, positionName, salaryValue and logo. The derived properties are @Transient,
 * which Gson skips by default, and each one computes its text on first read and stores it in its
 * backing field. Type and the source fields must therefore be set before the first read, because
 * later changes are not picked up once a value is cached.
 */
package com.velvera.live.entity

import com.solrenor.lib.FUIKit
import com.google.gson.annotations.SerializedName
import com.velvera.live.R

class PlayerInfo {
    var age: Int = 0
    var birthday: Long = 0
    var city: String? = null

    @SerializedName("contract_until")
    var contractUntil: Long = 0

    @SerializedName("country_id")
    var countryId: Int = 0
    var drafted: String? = null
    var height: Int = 0
    var id: String? = null

    // Built lazily from the player fields; type 1 is football, type 2 is basketball
    @Transient
    var infoList: List<Pair<String, String?>>? = null
        get() {
            // Only rebuilds while the cached list is null or empty; for any type other than 1 or 2
            // the result is null, so it is recomputed and stays null on every read.
            if (field.isNullOrEmpty()) {
                field = when (type) {
                    1 -> {
                        val mutableList: MutableList<Pair<String, String?>> = mutableListOf()
                        // The age row passes age as the argument of the ageOfYears format, so age
                        // 27 is passed as "27".
                        mutableList.add(
                            Pair(
                                FUIKit.getString(R.string.age), FUIKit.getString(
                                    R.string.ageOfYears,
                                    age.toString()
                                )
                            )
                        )
                        // Units are appended directly, so height 180 gives "180cm"; an unset
                        // height still shows "0cm".
                        mutableList.add(Pair(FUIKit.getString(R.string.height), height.toString() + "cm"))
                        mutableList.add(Pair(FUIKit.getString(R.string.weight), weight.toString() + "kg"))
                        // Reads preferredFootName through its own caching getter, so the foot
                        // label is resolved once.
                        mutableList.add(
                            Pair(
                                FUIKit.getString(R.string.preferredFoot),
                                preferredFootName
                            )
                        )
                        mutableList.add(Pair(FUIKit.getString(R.string.primaryPosition), positionName))
                        mutableList
                    }

                    2 -> {
                        val mutableList: MutableList<Pair<String, String?>> = mutableListOf()
                        mutableList.add(
                            Pair(
                                FUIKit.getString(R.string.age), FUIKit.getString(
                                    R.string.ageOfYears,
                                    age.toString()
                                )
                            )
                        )
                        mutableList.add(Pair(FUIKit.getString(R.string.height), height.toString() + "cm"))
                        mutableList.add(Pair(FUIKit.getString(R.string.weight), weight.toString() + "kg"))
                        // Basketball puts positionName under the mainPosition label instead of
                        // primaryPosition.
                        mutableList.add(
                            Pair(
                                FUIKit.getString(R.string.mainPosition),
                                positionName
                            )
                        )
                        // Shirt number 23 is passed as "23" to the shirtOfNum format.
                        mutableList.add(
                            Pair(
                                FUIKit.getString(R.string.primaryPosition),
                                FUIKit.getString(R.string.shirtOfNum, shirtNumber.toString())
                            )
                        )

                        mutableList
                    }

                    else -> null
                }
            }
            // After the first build the same list instance is returned on every read.
            return field
        }

    @SerializedName("league_career_age")
    var leagueCareerAge: String? = null
        get() = field
    var logo: String? = null
        set(value) {
            // Stores the raw value; the CDN prefix is added only when reading, so the stored field
            // never holds the full URL.
            field = value
        }
        get() {
            // For type 2 the stored value is treated as a path under the basketball player CDN
            // folder, e.g. "a.png" gives ".../basketball/player/a.png"; other types return it
            // unchanged.
            return when (type) {
                2 -> "https://cdn.sportnanoapi.com/basketball/player/$field"

                else -> field
            }
        }

    @SerializedName("market_value")
    var marketValue: Long = 0

    @SerializedName("market_value_currency")
    var marketValueCurrency: String? = null

    @SerializedName("name_en")
    var nameEn: String? = null

    @SerializedName("name_zh")
    var nameZh: String? = null
    var nationality: String? = null
    var position: String? = null

    @Transient
    var positionName: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                // Every branch yields a label, including the fallback for unknown types, so the
                // result is normally computed only once.
                field = when (type) {
                    1 -> {
                        // Football codes; any other code, or a null position, maps to the others
                        // label.
                        when (position) {
                            "G" -> FUIKit.getString(R.string.goalie)
                            "M" -> FUIKit.getString(R.string.midfielder)
                            "F" -> FUIKit.getString(R.string.forward)
                            "D" -> FUIKit.getString(R.string.defender)
                            else -> FUIKit.getString(R.string.others)
                        }
                    }

                    2 -> {
                        // Basketball uses more detailed codes than football, though "F" maps to
                        // the same forward label in both.
                        when (position) {
                            "G" -> FUIKit.getString(R.string.guard)
                            "PG" -> FUIKit.getString(R.string.pointGuard)
                            "SG" -> FUIKit.getString(R.string.shootGuard)
                            "F" -> FUIKit.getString(R.string.forward)
                            "SF" -> FUIKit.getString(R.string.smallForward)
                            "PF" -> FUIKit.getString(R.string.powerForward)
                            "C" -> FUIKit.getString(R.string.center)
                            else -> FUIKit.getString(R.string.others)
                        }
                    }

                    else -> FUIKit.getString(R.string.others)
                }

            }
            return field
        }
    @SerializedName("preferred_foot")
    var preferredFoot: Int = 0

    @Transient
    var preferredFootName: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                // The default 0, or any value outside 1 to 3, gives the unknown label.
                field = when (preferredFoot) {
                    1 -> FUIKit.getString(R.string.leftFoot)
                    2 -> FUIKit.getString(R.string.rightFoot)
                    3 -> FUIKit.getString(R.string.bothFoot)
                    else -> FUIKit.getString(R.string.unKnown)
                }
            }
            return field

        }
    var salary: Long = 0

    @Transient
    var salaryValue: String? = null
        get() {
            // An empty result does not count as cached, so players without a value recompute it on
            // every read.
            if (field.isNullOrEmpty()) {
                field = when (type) {
                    1 -> {
                        // Currency and amount are joined with no separator, so currency "EUR" and
                        // 5000000 give "EUR5000000".
                        if (marketValue > 0) {
                            "${marketValueCurrency}${marketValue}"
                        } else {
                            ""
                        }
                    }

                    2 -> {
                        if (salary > 0) {
                            "$$salary"
                        } else {
                            ""
                        }
                    }

                    else -> ""
                }
            }
            return field
        }
    var school: String? = null

    @SerializedName("shirt_number")
    var shirtNumber: Int = 0

    @SerializedName("short_name_en")
    var shortNameEn: String? = null

    @SerializedName("short_name_zh")
    var shortNameZh: String? = null

    @SerializedName("team_id")
    var teamId: String? = null

    /**
     * Excluded from JSON, so the caller must set it; the default 0 and null match neither layout.
     */
    @Transient
    var type: Int? = 0

    @SerializedName("updated_at")
    var updatedAt: Long = 0
    var weight: Int = 0
}
