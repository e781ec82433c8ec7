package com.tormevia.photoeffect.repository;

/**
 * Data source handed to MainThreadHandler; it holds nothing yet.
 */
public class Repository {
}
