/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.fenvolin.common.utils;

import androidx.core.content.FileProvider;

public class CommonFileProvider extends FileProvider {
}
