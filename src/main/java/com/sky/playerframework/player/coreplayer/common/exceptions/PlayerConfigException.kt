/*
 * Unchecked exception for player config errors; by default it reports a property set too late.
 */
package com.sky.playerframework.player.coreplayer.common.exceptions

class PlayerConfigException : RuntimeException {

    constructor() : super("Player Config Property set too late - will have no effect")

    constructor(message: String?) : super(message)
}
