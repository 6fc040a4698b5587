/*
 * Keeps a history score for each from-to square pair of a move and sorts move arrays by their
 * score with a bottom-up merge sort. update raises a pair's score and get reads it back. sort runs
 * mergePasses, which calls mergeAscending or mergeDescending and alternates between the caller's
 * array and tempMoves.
 */
package chess;

public class CHistoryHeuristic
{
  /**
   * Both indices are rank*9+file of the origin and destination squares, so a square at rank 9,
   * file 8 maps to 89, the last slot.
   */
  int[][] history  = new int[90][90]; //歷史紀錄的表格
  /**
   * Scratch buffer for sort, so n passed to sort must not exceed its 100 slots.
   */
  Move[] tempMoves = new Move[100];

  final void update(Move m, int depth) {
    //this is depth-based
    int offset_from = m.from.rank * 9 + m.from.file;
    int offset_to   = m.to.rank * 9 + m.to.file;
    // Deeper searches weigh more: depth 3 adds 2<<3 = 16, while depth 0 adds 2.
    history[offset_from][offset_to] += 2 << depth;
  }

  final int get(Move m) {
    int offset_from = m.from.rank * 9 + m.from.file;
    int offset_to   = m.to.rank * 9 + m.to.file;
    return history[offset_from][offset_to];
  }

  //Merge two sorted sub-arrays into one sorted sub-array.
  final void mergeAscending(Move Array[], Move tempArray[], int leftPos, int leftEnd, int rightEnd) {
    int j;
    int rightPos = leftEnd + 1;
    int tmpPos  = leftPos;
    // Taking the left element on equal scores keeps equal moves in their original order.
    while (leftPos <= leftEnd && rightPos <= rightEnd)
      if (Array[leftPos].score <= Array[rightPos].score)
        tempArray[tmpPos++] = Array[leftPos++];
      else
        tempArray[tmpPos++] = Array[rightPos++];
    // Once one run is used up, the rest of the other run is copied unchanged.
    if (leftPos > leftEnd)
      for (j = rightPos; j <= rightEnd; j++)
        tempArray[tmpPos++] = Array[j];
    else
      for (j = leftPos; j <= leftEnd; j++)
        tempArray[tmpPos++] = Array[j];
  }

  //Pass through MergeSort A-Array.
  final void mergePasses(Move Array[], Move tempArray[], int subSize, int N, boolean doAscending) {
    int leftPos, rightPos;
    for (leftPos = 0; leftPos <= N - 2 * subSize; leftPos += 2 * subSize)
    {
      //merge two sub-arrays: leftPos..leftPos+subSize-1, leftPos+subSize..leftPos+2*subSize-1
      if (doAscending)
        mergeAscending(Array, tempArray, leftPos, leftPos + subSize - 1, leftPos + 2 * subSize - 1);
      else
        mergeDescending(Array, tempArray, leftPos, leftPos + subSize - 1, leftPos + 2 * subSize - 1);
    }
    // A tail shorter than two full runs is merged with its partial right run, or copied as is if
    // it has no right run, so tempArray receives every element.
    if (leftPos + subSize < N)
      //merge two sub-arrays: leftPos..leftPos+subSize-1, leftPos+subSize..N-1
      if (doAscending)
        mergeAscending(Array, tempArray, leftPos, leftPos + subSize - 1, N - 1);
      else
        mergeDescending(Array, tempArray, leftPos, leftPos + subSize - 1, N - 1);
    else
      for (rightPos = leftPos; rightPos <= N - 1; rightPos++)
        tempArray[rightPos] = Array[rightPos];
  }

  //Merge sort algorithm for the A-Array.
  final void sort(Move[] A, int n, boolean doAscending) {
    int subSize = 1;
    while (subSize < n)
    {
      // Each iteration does two passes, A into tempMoves and then back, so the sorted result
      // always ends in A; for n=5 the sizes are 1, 2, 4 and 8, and the last pass only copies back.
      mergePasses(A, tempMoves, subSize, n, doAscending);
      subSize *= 2; //double number of elements to merge.
      mergePasses(tempMoves, A, subSize, n, doAscending);
      subSize *= 2;
    }
  }

  //Merge two sorted sub-arrays into one sorted sub-array.
  final void mergeDescending(Move Array[], Move tempArray[], int leftPos, int leftEnd, int rightEnd) {
    int j;
    int rightPos = leftEnd + 1;
    int tmpPos  = leftPos;
    while (leftPos <= leftEnd && rightPos <= rightEnd)
      if (Array[leftPos].score >= Array[rightPos].score)
        tempArray[tmpPos++] = Array[leftPos++];
      else
        tempArray[tmpPos++] = Array[rightPos++];
    if (leftPos > leftEnd)
      for (j = rightPos; j <= rightEnd; j++)
        tempArray[tmpPos++] = Array[j];
    else
      for (j = leftPos; j <= leftEnd; j++)
        tempArray[tmpPos++] = Array[j];
  }

  /**
   * Replaces the table with a fresh all-zero one, clearing every learned score.
   */
  final void reset() {
    history = null;
    System.gc();
    history = new int[90][90];
  }
}
