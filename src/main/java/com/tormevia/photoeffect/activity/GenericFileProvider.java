package com.tormevia.photoeffect.activity;

import androidx.core.content.FileProvider;

/**
 * Empty subclass that gives androidx FileProvider's behaviour a class name in this package.
 */
public class GenericFileProvider extends FileProvider {
}
