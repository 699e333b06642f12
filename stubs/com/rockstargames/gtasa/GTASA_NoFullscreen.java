package com.rockstargames.gtasa;

/**
 * Stand-in for the game's windowed activity; see GTASA.
 */
public class GTASA_NoFullscreen extends GTASA {
}
