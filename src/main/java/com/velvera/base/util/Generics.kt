package com.velvera.base.util

import java.lang.reflect.ParameterizedType

/**
 * A new instance of the first type argument of [owner]'s generic superclasses that is a [bound]
 * (e.g. the view model of `BaseActivity<XViewModel>`), made by its no-arg constructor; null if
 * there is none.
 */
fun <T> newTypeArgument(owner: Any, bound: Class<T>): T? {
    var type = owner.javaClass.genericSuperclass
    while (type != null) {
        if (type is ParameterizedType) {
            type.actualTypeArguments.forEach {
                if (it is Class<*> && bound.isAssignableFrom(it)) {
                    return bound.cast(it.getDeclaredConstructor().newInstance())
                }
            }
        }
        type = ((type as? ParameterizedType)?.rawType ?: type as? Class<*>)?.let { (it as Class<*>).genericSuperclass }
    }
    return null
}
