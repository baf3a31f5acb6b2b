/*
 * Declares an empty class with no fields or methods.
 */
package com.norbezo.chsu_abookn;

public class ImageDownloader {
}
