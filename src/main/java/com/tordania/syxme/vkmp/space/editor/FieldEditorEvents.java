/*
 * Callback that a field editor fires after it has changed a track's artist or title.
 */
package com.tordania.syxme.vkmp.space.editor;

public interface FieldEditorEvents{
    void onChangeItem();
}
