/*
 * Holds six mutable string properties, each initialised empty, so none starts null.
 */
package com.talvatec.funning.android.beans.radio

class RadioInfoBean {
    var id: String = ""
    var name: String = ""
    var coverUrl: String = ""
    var anchorName: String = ""
    var anchorAvatar: String = ""
    var label: String = ""
}
