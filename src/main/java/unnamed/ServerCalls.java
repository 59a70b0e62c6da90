package unnamed;

import com.google.common.base.Preconditions;

import io.grpc.MethodDescriptor;
import io.grpc.Status;

public abstract class ServerCalls {
   public static CallHandler wrapHandler(ServerHandler handler) {
      return new HandlerWrapper(handler, false);
   }

   public static void sendUnimplemented(MethodDescriptor descriptor, StreamObserver responseObserver) {
      Preconditions.checkNotNull(descriptor, "methodDescriptor");
      Preconditions.checkNotNull(responseObserver, "responseObserver");
      responseObserver.onError(Status.r.r(String.format("Method %s is unimplemented", descriptor.c())).d());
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
