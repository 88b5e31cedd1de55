/*
 * Holds the details of one programme event (ids, times, rating, restart flag, audio and subtitle
 * languages) as mutable properties, and can link to the event before it through previousEvent. The
 * private change properties compare each field with that linked event. toString prints every field
 * except programmeId, including the chain of earlier events.
 */
package com.sky.playerframework.player.coreplayer.common.player.eventboundary

/**
 * The class will represent the event id and corresponding start and end times of the event
 * which is currently playing
 */
open class EventData {

  var beginTime: String? = null
  var endTime: String? = null
  /**
   * isValid depends only on this field, so an event with times but no presentId is reported
   * invalid.
   */
  var presentId: String? = null
  var followingId: String? = null
  var programmeRating: String? = null
  var restartable: Boolean = false
  /**
   * Defaults to 0 until set. The change check compares it directly with the previous event's
   * value.
   */
  var programmeStartTime: Long = 0
  var programmeDuration: Int = 0
  /**
   * Both language lists keep insertion order and allow duplicates. The add methods append here,
   * and the list reference itself never changes.
   */
  val audioLanguages: MutableList<String> = mutableListOf()
  val subtitleLanguages: MutableList<String> = mutableListOf()

  /**
   * Each EventData can point to an older one, forming a chain that the change checks and toString
   * both read.
   */
  var previousEvent : EventData? = null

  var programmeId: String? = null

  /**
   * True whenever presentId is set, whatever the other fields hold.
   */
  val isValid: Boolean
    get() = presentId != null

  fun addAudioLanguage(audioLanguage: String) {
    audioLanguages.add(audioLanguage)
  }

  fun addSubtitleLanguage(subtitleLanguage: String) {
    subtitleLanguages.add(subtitleLanguage)
  }

  // Without a previous event every value counts as changed
  private val isBeginTimeChanged: Boolean
    get() = previousEvent == null || beginTime != previousEvent!!.beginTime

  private val isEndTimeChanged: Boolean
    get() = (previousEvent == null || endTime != previousEvent!!.endTime)

  private val isPresentIdChanged: Boolean
    get() = (previousEvent == null || presentId != previousEvent!!.presentId)

  private val isFollowingIdChanged: Boolean
    get() = (previousEvent == null || followingId != previousEvent!!.followingId)

  private val isProgrammeRatingChanged: Boolean
    get() = (previousEvent == null || programmeRating != previousEvent!!.programmeRating)

  /**
   * With no previous event the safe call yields null, which never equals a Boolean, so this is
   * true, in line with the explicit null checks above.
   */
  private val isRestartableChanged: Boolean
    get() = (restartable != previousEvent?.restartable)

  /**
   * List equality compares elements in order, so [en, de] against [de, en] counts as changed.
   */
  private val isAudioLanguagesChanged: Boolean
    get() = (audioLanguages != previousEvent?.audioLanguages)

  private val isSubtitleLanguagesChanged: Boolean
    get() = (subtitleLanguages != previousEvent?.subtitleLanguages)

  private val isProgrammeStartTimeChanged: Boolean
    get() = (programmeStartTime != previousEvent?.programmeStartTime)

  private val isProgrammeDurationChanged: Boolean
    get() = (programmeDuration != previousEvent?.programmeDuration)

  /**
   * Nests previousEvent's own toString, so the output grows with each linked event.
   */
  override fun toString(): String {
    return "EventData{" +
        "mBeginTime='" +
        beginTime +
        '\'' +
        ", mEndTime='" +
        endTime +
        '\'' +
        ", mPresentId='" +
        presentId +
        '\'' +
        ", mFollowingId='" +
        followingId +
        '\'' +
        ", mProgrammeRating='" +
        programmeRating +
        '\'' +
        ", mRestartable='" +
        restartable +
        '\'' +
        ", mProgrammeStartTime='" +
        programmeStartTime +
        '\'' +
        ", mProgrammeDuration='" +
        programmeDuration +
        '\'' +
        ", mAudioLanguages=" +
        audioLanguages +
        '\'' +
        ", mSubtitleLanguages=" +
        subtitleLanguages +
        '\'' +
        ", isValid = " +
        isValid +
        '\'' +
        ", mPreviousEvent = " +
        previousEvent +
        '\'' +
        '}'
  }
}
