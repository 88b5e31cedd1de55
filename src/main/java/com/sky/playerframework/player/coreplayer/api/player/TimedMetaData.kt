/*
 * Keeps string tags in a map; putTag replaces any value under the same key and getTag returns null
 * for a missing key.
 */
package com.sky.playerframework.player.coreplayer.api.player

open class TimedMetaData {
    companion object {
        const val TYPE_TEXT = "text"
    }

    private var tags = HashMap<String, String>()

    fun getTag(key : String) : String? {
        return tags[key]
    }

    fun putTag(key: String, value: String) {
        tags[key] = value
    }

    private fun getTagKeys(): MutableSet<String> {
        return tags.keys
    }

    /**
     * Writes each pair as (key ,value) , so two tags print like TimedMetaData{mTags=(a ,1) ,(b ,2)
     * ,} in the map's iteration order.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("TimedMetaData{mTags=")
        for ((key, value) in tags) {
            stringBuilder.append("(").append(key).append(" ,").append(value).append(") ,")
        }
        stringBuilder.append("}")
        return stringBuilder.toString()
    }
}
