/*
 * Empty package-private class with no fields or methods.
 */
package com.cyvelor.karaoke.model;

class Placeholder {
}
