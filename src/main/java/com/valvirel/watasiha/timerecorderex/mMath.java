/*
 * Static integer helpers: getSum adds all elements and wraps on int overflow, and getMax needs at
 * least one element because it starts from numbers[0].
 */
package com.valvirel.watasiha.timerecorderex;

public class mMath {
	private mMath() {}

	public static int getSum(int[] numbers) {
		int sum = 0;
		for(int number : numbers) {
			sum += number;
		}
		return sum;
	}

	public static int getMax(int[] numbers) {
		int max = numbers[0];
		for(int i = 1, n = numbers.length; i < n; i++) {
			if(numbers[i] > max) max = numbers[i];
		}
		return max;
	}
}
