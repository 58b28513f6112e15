package com.talvivo.sdk.internal.damage_annotation

/**
 * Tag of the damage detail dialog (plain or matrix) of PhotoDamageAnnotationActivity; it differs
 * from the tags of the type dialogs ("select_type", "edit_type_dialog").
 */
internal const val fragmentTag = "damage_detail_dialog"
