package com.tormevia.photoeffect.activity;

import com.tormevia.photoeffect.provider.FileProviderBase;

/**
 * Empty subclass that gives the FileProviderBase behaviour a class name in this package.
 */
public class GenericFileProvider extends FileProviderBase {
}
