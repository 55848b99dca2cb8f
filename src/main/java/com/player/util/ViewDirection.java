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

   // Rotates pVector2 in place around the axis pVector1 by the angle pDegree (radians).
   public void rotateVector(Vector3 pVector1, float pDegree, Vector3 pVector2) {
      // Normalizes the axis itself, so the caller's vector is changed too; a zero-length axis
      // gives no valid rotation.
      pVector1.normalize();
      float f1 = (float)Math.sin((double)pDegree);
      float f2 = (float)Math.cos((double)pDegree);
      float f3 = 1.0F - f2;
      Rotation rotation = new Rotation();
      rotation.m00 = f3 * pVector1.x * pVector1.x + f2;
      rotation.m01 = f3 * pVector1.x * pVector1.y + pVector1.z * f1;
      rotation.m02 = f3 * pVector1.z * pVector1.x - pVector1.y * f1;
      rotation.m03 = 0.0F;
      rotation.m10 = f3 * pVector1.x * pVector1.y - pVector1.z * f1;
      rotation.m11 = f3 * pVector1.y * pVector1.y + f2;
      rotation.m12 = f3 * pVector1.y * pVector1.z + pVector1.x * f1;
      rotation.m13 = 0.0F;
      rotation.m20 = f3 * pVector1.z * pVector1.x + pVector1.y * f1;
      rotation.m21 = f3 * pVector1.y * pVector1.z - f1 * pVector1.x;
      rotation.m22 = f3 * pVector1.z * pVector1.z + f2;
      rotation.m23 = 0.0F;
      rotation.m30 = 0.0F;
      rotation.m31 = 0.0F;
      rotation.m32 = 0.0F;
      rotation.m33 = 1.0F;
      float f4 = rotation.m00 * pVector2.x + rotation.m01 * pVector2.y + rotation.m02 * pVector2.z + rotation.m03;
      float f5 = rotation.m10 * pVector2.x + rotation.m11 * pVector2.y + rotation.m12 * pVector2.z + rotation.m13;
      float f6 = rotation.m20 * pVector2.x + rotation.m21 * pVector2.y + rotation.m22 * pVector2.z + rotation.m23;
      pVector2.x = f4;
      pVector2.y = f5;
      pVector2.z = f6;
   }

   /**
    * Maps a pixel to -1..1 across the view; with width 800, x=0 gives -1, x=400 gives 0, x=800
    * gives 1. A zero width or height divides by zero and yields infinity or NaN, so the size must
    * be set first.
    */
   private void toNormalized(int x, int y) {
      this.normX = (x * 2.0F / (this.width * 1.0F)) - 1.0F;
      this.normY = (y * 2.0F / (this.height * 1.0F)) - 1.0F;
   }

   private void computeAngles() {
      // Full width spans yaw -PI..PI, a whole turn, while full height spans pitch only
      // -PI/2..PI/2, straight down to straight up.
      this.yaw = this.normX * PI;
      this.pitch = this.normY * HALF_PI;
   }

   /**
    * Unit vector with Z as the up axis: pitch 0 and yaw 0 point along +Y, and the length is always
    * 1 because cp*cp*(cy*cy+sy*sy)+sp*sp = 1.
    */
   private void computeDirection() {
      float cp = (float)Math.cos(this.pitch);
      float sp = (float)Math.sin(this.pitch);
      float cy = (float)Math.cos(this.yaw);
      float sy = (float)Math.sin(this.yaw);
      this.dirY = cp * cy;
      this.dirZ = sp;
      this.dirX = cp * sy;
   }

   /**
    * Order matters: angles are read from the normalized values and the direction from the angles.
    */
   public void updateFromPosition(int x, int y) {
      this.toNormalized(x, y);
      this.computeAngles();
      this.computeDirection();
   }
}
