package ValdaTor.Driver;

/**
 * Error codes the fingerprint reader drivers return; 0 is success.
 */
public class SGFDxErrorCode {
	public static final long SGFDX_ERROR_NONE = 0;
	public static final long SGFDX_ERROR_FUNCTION_FAILED = 2;
	public static final long SGFDX_ERROR_INVALID_PARAM = 3;
}
