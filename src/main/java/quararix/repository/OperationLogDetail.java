/*
 * Has no members; the list-taking addOperationLog overload in OperationLogModule receives these.
 */
package quararix.repository;

public class OperationLogDetail {
}
