/*
 * Converts ISO 639-2 language codes to Locale objects, first rewriting the twenty bibliographic
 * codes listed below into their terminology forms so that both spellings give the same Locale.
 */
package com.sky.playerframework.player.coreplayer.internal

import androidx.collection.ArrayMap
import java.util.Locale
import kotlin.jvm.JvmStatic

internal object Iso639 {

    @JvmStatic
    fun toLocale(code: String): Locale {
        // The lookup ignores case: "GER" becomes "ger", which maps to Locale("deu").
        val lowerCode = code.lowercase(Locale.US)

        if (bibToTermCodes.containsKey(lowerCode)) {
            return Locale(bibToTermCodes[lowerCode]!!)
        }
        // Unmapped codes pass through as given, so "eng" gives Locale("eng").
        return Locale(code)
    }

    // ISO 639-2 bibliographic codes mapped to their terminology equivalents
    private val bibToTermCodes: MutableMap<String, String> = ArrayMap()

    /**
     * Object members initialize in declaration order, so the map already exists when this block
     * fills it.
     */
    init {
        bibToTermCodes["alb"] = "sqi"
        bibToTermCodes["arm"] = "hye"
        bibToTermCodes["baq"] = "eus"
        bibToTermCodes["bur"] = "mya"
        bibToTermCodes["chi"] = "zho"
        bibToTermCodes["cze"] = "ces"
        bibToTermCodes["dut"] = "nld"
        bibToTermCodes["fre"] = "fra"
        bibToTermCodes["geo"] = "kat"
        bibToTermCodes["ger"] = "deu"
        bibToTermCodes["gre"] = "ell"
        bibToTermCodes["ice"] = "isl"
        bibToTermCodes["mac"] = "mkd"
        bibToTermCodes["mao"] = "mri"
        bibToTermCodes["may"] = "msa"
        bibToTermCodes["per"] = "fas"
        bibToTermCodes["rum"] = "ron"
        bibToTermCodes["slo"] = "slk"
        bibToTermCodes["tib"] = "bod"
        bibToTermCodes["wel"] = "cym"
    }
}
