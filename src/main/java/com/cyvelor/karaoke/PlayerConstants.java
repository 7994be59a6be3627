/*
 * Final class that declares no fields, methods or constructors.
 */
package com.cyvelor.karaoke;

public final class PlayerConstants
{
}
