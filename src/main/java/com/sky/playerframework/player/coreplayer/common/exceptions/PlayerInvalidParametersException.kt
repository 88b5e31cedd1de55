/*
 * Unchecked exception for rejected arguments, with a generic or caller-supplied message.
 */
package com.sky.playerframework.player.coreplayer.common.exceptions

class PlayerInvalidParametersException : RuntimeException {
    constructor() : super("Invalid parameters")
    constructor(message: String?) : super(message)
}
