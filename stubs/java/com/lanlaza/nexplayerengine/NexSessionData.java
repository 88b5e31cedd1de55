// Stand-in for the player engine SDK's NexSessionData (see NexPlayer): a type the code names; the stand-in produces none.
package com.lanlaza.nexplayerengine;

public class NexSessionData {
}
