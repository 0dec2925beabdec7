/*
 * Copies a string into a direct ByteBuffer, one byte per character plus a trailing zero byte, with
 * the buffer rewound to the start for reading.
 */
package com.quasavex;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class DirectBufferFactory
{

    public static ByteBuffer toDirectBuffer( String data )
    {
        byte[] bytes = new byte[ data.length() + 1 ];
        char charArray[] = data.toCharArray();

        for( int i = 0; i < data.length(); i++ )
        {
            // Each char keeps only its low 8 bits.
            bytes[ i ] = (byte)charArray[ i ];
        }

        ByteBuffer buffer = ByteBuffer.allocateDirect( bytes.length );
        buffer.put( bytes );
        ( (Buffer)buffer ).rewind();
        
        return buffer;
        
    }
}
