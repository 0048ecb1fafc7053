/*
 * Gives the label and the caption an explorer node displays for its item.
 */
package ags.certificate;

/**
 * What an explorer node shows for the item it stands for.
 */
public interface NodeHost {

    String getLabel();

    String getCaption();
}
