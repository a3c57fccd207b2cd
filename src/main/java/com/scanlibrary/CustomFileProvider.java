/*
 * Extends FileProvider without changes, giving a distinct provider class name.
 */
package com.scanlibrary;

import androidx.core.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
