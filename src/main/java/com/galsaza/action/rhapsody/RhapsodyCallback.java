package com.galsaza.action.rhapsody;

/** A ListCallback that Kotlin callers extend as a class (object : RhapsodyCallback<T>()). */
public abstract class RhapsodyCallback<T> implements ListCallback<T> {
}
