/*
 * Helpers for gRPC server calls. wrapHandler wraps a handler in a non-streaming HandlerWrapper.
 * sendUnimplemented checks that both arguments are non-null, then fails the call with an
 * UNIMPLEMENTED status naming the method.
 */
package unnamed;

import com.google.common.base.Preconditions;

import io.grpc.MethodDescriptor;
import io.grpc.Status;
import io.grpc.stub.StreamObserver;

public abstract class ServerCalls {
   public static CallHandler wrapHandler(ServerHandler handler) {
      return new HandlerWrapper(handler, false);
   }

   public static void sendUnimplemented(MethodDescriptor descriptor, StreamObserver responseObserver) {
      Preconditions.checkNotNull(descriptor, "methodDescriptor");
      Preconditions.checkNotNull(responseObserver, "responseObserver");
      // Example message: "Method pkg.Svc/Do is unimplemented", delivered through onError as a
      // runtime exception.
      responseObserver.onError(Status.UNIMPLEMENTED.withDescription(String.format("Method %s is unimplemented", descriptor.getFullMethodName())).asRuntimeException());
   }

   public static final class HandlerWrapper implements CallHandler {
      public final MethodHandler handler;
      public final boolean streaming;

      public HandlerWrapper(MethodHandler handler, boolean streaming) {
         this.handler = handler;
         this.streaming = streaming;
      }
   }

   public interface MethodHandler {
   }

   public interface ServerHandler extends MethodHandler {
   }
}
