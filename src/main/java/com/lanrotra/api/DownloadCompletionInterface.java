/*
 * Callback pair through which a catalogue download reports that it finished or was cancelled.
 */
package com.lanrotra.api;

public interface DownloadCompletionInterface {

    void onDownloadComplete();

    void onDownloadCancel();
}
