/*
 * An empty class: an instance holds no data, so its type alone signals anything.
 */
package com.talvatec.funning.android.eventbus.group

class UpdateGroupNeedProfileEvent
