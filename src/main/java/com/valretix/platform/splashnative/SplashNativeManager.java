/*
 * Holds a single empty class, with no fields or methods.
 */
package com.valretix.platform.splashnative;

public class SplashNativeManager {
}
