package ags.certificate;

/**
 * The window that owns the library table and its items (ExtensionOwner in the table model).
 */
interface LibraryOwner {
}
