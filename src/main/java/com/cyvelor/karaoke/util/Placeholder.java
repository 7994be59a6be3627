/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cyvelor.karaoke.util;

class Placeholder {
}
