/*
 * Turns a touch position in a view of width x height pixels into a unit direction vector: the x
 * coordinate spans a full turn of yaw and the y coordinate half a turn of pitch.
 * updateFromPosition runs the three private steps in order, each feeding the next through the
 * normX/normY and yaw/pitch fields, and leaves the result in dirX, dirY and dirZ. rotateVector is
 * a separate helper that rotates a vector about an axis.
 */
package com.player.util;

import com.player.core.Rotation;
import com.player.core.Vector3;

public class ViewDirection {
   public float dirX;
   public float dirY;
   public float dirZ;
   private float normX;
   private float normY;
   private float yaw;
   private float pitch;
   private static float HALF_PI = (float)(Math.PI / 2D);
   private static float PI = (float)(Math.PI);
   private int width;
   /**
    * Both sizes must be non-zero before updateFromPosition; the no-argument constructor leaves
    * them 0, and float division then gives infinite or NaN values.
    */
   private int height;

   public ViewDirection() {
   }

   public ViewDirection(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   // Rotates vector in place around axis by angle (radians).
   public void rotateVector(Vector3 axis, float angle, Vector3 vector) {
      // Normalizes the caller's axis object in place.
      axis.normalize();
      float sin = (float)Math.sin(angle);
      float cos = (float)Math.cos(angle);
      float oneMinusCos = 1.0F - cos;
      Rotation rotation = new Rotation();
      rotation.m00 = oneMinusCos * axis.x * axis.x + cos;
      rotation.m01 = oneMinusCos * axis.x * axis.y + axis.z * sin;
      rotation.m02 = oneMinusCos * axis.z * axis.x - axis.y * sin;
      // The fourth row and column are identity, so the translation terms added below are zero.
      rotation.m03 = 0.0F;
      rotation.m10 = oneMinusCos * axis.x * axis.y - axis.z * sin;
      rotation.m11 = oneMinusCos * axis.y * axis.y + cos;
      rotation.m12 = oneMinusCos * axis.y * axis.z + axis.x * sin;
      rotation.m13 = 0.0F;
      rotation.m20 = oneMinusCos * axis.z * axis.x + axis.y * sin;
      rotation.m21 = oneMinusCos * axis.y * axis.z - sin * axis.x;
      rotation.m22 = oneMinusCos * axis.z * axis.z + cos;
      rotation.m23 = 0.0F;
      rotation.m30 = 0.0F;
      rotation.m31 = 0.0F;
      rotation.m32 = 0.0F;
      rotation.m33 = 1.0F;
      float rotatedX = rotation.m00 * vector.x + rotation.m01 * vector.y + rotation.m02 * vector.z + rotation.m03;
      float rotatedY = rotation.m10 * vector.x + rotation.m11 * vector.y + rotation.m12 * vector.z + rotation.m13;
      float rotatedZ = rotation.m20 * vector.x + rotation.m21 * vector.y + rotation.m22 * vector.z + rotation.m23;
      vector.x = rotatedX;
      vector.y = rotatedY;
      vector.z = rotatedZ;
   }

   private void toNormalized(int x, int y) {
      // Maps 0..width to -1..1; e.g. x = 810 with width 1080 gives 0.5.
      this.normX = (x * 2.0F / (this.width * 1.0F)) - 1.0F;
      this.normY = (y * 2.0F / (this.height * 1.0F)) - 1.0F;
   }

   private void computeAngles() {
      // Continuing the example, normX 0.5 gives yaw π/2; pitch spans -π/2 to π/2.
      this.yaw = this.normX * PI;
      this.pitch = this.normY * HALF_PI;
   }

   private void computeDirection() {
      float cp = (float)Math.cos(this.pitch);
      float sp = (float)Math.sin(this.pitch);
      float cy = (float)Math.cos(this.yaw);
      float sy = (float)Math.sin(this.yaw);
      // Yaw 0 with pitch 0 points along +Y, pitch tilts toward Z, and the vector always has length
      // 1; yaw π/2 at pitch 0 gives (1, 0, 0).
      this.dirY = cp * cy;
      this.dirZ = sp;
      this.dirX = cp * sy;
   }

   public void updateFromPosition(int x, int y) {
      this.toNormalized(x, y);
      this.computeAngles();
      this.computeDirection();
   }
}
