/*
 * Empty open base class that every presenter's model type parameter must extend.
 */
package com.talvatec.funning.android.base.mvp

open class BaseMode
