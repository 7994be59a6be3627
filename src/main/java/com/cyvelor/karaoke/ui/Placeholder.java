/*
 * Declares an empty package-private class with no members.
 */
package com.cyvelor.karaoke.ui;

class Placeholder {

}
