package com.norvanor.fusion.math;

/**
 * This static class provides methods for multiplying matrices.
 *
 */
public class MatrixMath {
	
	/**
	 * <p>This method is used to multiply different 3*3 matrices. It is
	 * only used for these sized matrices and does not allow customization of
	 * this size.
	 * 
	 * <p>Multiplication is consistent with linear algebra multiplication 
	 * operations only. 
	 * 
	 * <p>See {@link com.norvanor.fusion.sensors.SensorFusion}
	 * 
	 * @param matrix1 This is the first matrix in the multiplication. This
	 * input is not changed in any way and retains its original values at the
	 * end of the methods execution.
	 * 
	 * @param matrix2 This is the second matrix in the multiplication. This
	 * input is not changed in any way and retains its original values at the
	 * end of the methods execution.
	 * 
	 * @return Returns a float array with 9 elements. It representing the
	 * multiplication of the two input matrices.
	 */
	public static float[] multiply (float[] matrix1, float[] matrix2) {
		
		// Both inputs are read as 3x3 matrices in row-major order, index row*3+col, and must hold
		// at least 9 elements. A new array is returned, so the result never aliases either input.
		// Order matters: multiply(A, B) is A·B, and swapping the arguments generally gives a
		// different rotation.
		float[] result = new float[9];
		// Row 0 of matrix1 times column 0 of matrix2; for identity times M each entry reduces to
		// the matching entry of M.
		result[0] = matrix1[0] * matrix2[0] + matrix1[1] * matrix2[3] + 
				matrix1[2] * matrix2[6];
		result[1] = matrix1[0] * matrix2[1] + matrix1[1] * matrix2[4] + 
				matrix1[2] * matrix2[7];
		result[2] = matrix1[0] * matrix2[2] + matrix1[1] * matrix2[5] + 
				matrix1[2] * matrix2[8];
		result[3] = matrix1[3] * matrix2[0] + matrix1[4] * matrix2[3] + 
				matrix1[5] * matrix2[6];
		result[4] = matrix1[3] * matrix2[1] + matrix1[4] * matrix2[4] + 
				matrix1[5] * matrix2[7];
		result[5] = matrix1[3] * matrix2[2] + matrix1[4] * matrix2[5] + 
				matrix1[5] * matrix2[8];
		result[6] = matrix1[6] * matrix2[0] + matrix1[7] * matrix2[3] + 
				matrix1[8] * matrix2[6];
		result[7] = matrix1[6] * matrix2[1] + matrix1[7] * matrix2[4] + 
				matrix1[8] * matrix2[7];
		result[8] = matrix1[6] * matrix2[2] + matrix1[7] * matrix2[5] + 
				matrix1[8] * matrix2[8];
		
		return result;
	}
}
