/*
 * Declares no methods or constants, so implementing it adds only the type.
 */
package ru.fendavex.core.permission;

public interface PermissionAware {
}
