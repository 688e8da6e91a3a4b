/*
 * Callbacks for two float adjustments plus edit-start and edit-completed notifications.
 */
package com.draletro.crown.photo.editor_apps.Interface;

public interface SmoothImageFragmentListener {

    void onSmoothChanged(float value);

    void onWhiteChanged(float value);

    void onEditStarted();

    void OnEditCompleted();
}
