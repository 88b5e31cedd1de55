// Stand-in for the player engine SDK's NexDateRangeData (see NexPlayer): a type the code names; the stand-in produces none.
package com.lanlaza.nexplayerengine;

public class NexDateRangeData {
}
