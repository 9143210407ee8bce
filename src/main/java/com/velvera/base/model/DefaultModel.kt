/*
 * A BaseModel that adds nothing, for view models without their own model.
 */
package com.velvera.base.model

class DefaultModel : BaseModel()
