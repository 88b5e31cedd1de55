/*
 * Unchecked exception for acting on an uninitialized player; outside callers can only use the
 * fixed-message constructor.
 */
package com.sky.playerframework.player.coreplayer.common.exceptions

class PlayerNotInitializedException : RuntimeException {

    // TODO unused private constructor?
    private constructor(message : String?) : super(message)
 
    constructor() : super("Player must be initialized before performing this action!")
}
